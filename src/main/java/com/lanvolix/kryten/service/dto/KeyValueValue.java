/*
 * Immutable key and value pair for KeyValue, where the key is required and the value may be null.
 */
package com.lanvolix.kryten.service.dto;

final class KeyValueValue extends KeyValue {
	private final String key;
	private final String value;

	/**
	 * Only key is checked, so equals and hashCode call key.equals and key.hashCode directly, while
	 * value goes through null-safe branches.
	 */
	KeyValueValue(String key, String value) {
		if (key == null) {
			throw new NullPointerException("Null key");
		}
		this.key = key;
		this.value = value;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof KeyValue) {
			KeyValue that = (KeyValue) o;
			return (this.key.equals(that.getKey()))
					&& (this.value == null
							? that.getValue() == null
							: this.value.equals(that.getValue()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		int h = 1;
		h *= 1000003;
		h ^= this.key.hashCode();
		h *= 1000003;
		// A null value contributes 0 after the multiply, but equals still tells it apart from any
		// non-null value.
		h ^= (this.value == null) ? 0 : this.value.hashCode();
		return h;
	}

	@Override
	public String getKey() {
		return this.key;
	}

	@Override
	public String getValue() {
		return this.value;
	}

	@Override
	public String toString() {
		return "KeyValueDto{key="
				+ this.key
				+ ", value="
				+ this.value
				+ "}";
	}

}
