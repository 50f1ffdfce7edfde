/*
 * A place the app shows weather for, identified by its coordinate and its name compared without
 * regard to case. The forecast name, api key, current temperature, icon and feed modules live in
 * RxJava subjects so the UI can observe them. A change to the api key or forecast name after
 * construction re-emits this Location on the value-changed stream, on the main thread. The class
 * serialises to JSON through the four annotated properties and parcels more fields than that,
 * while clone copies only the four JSON values. Module staleness is judged against SystemClock
 * uptime.
 */
package com.lanvolix.kryten.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import androidx.annotation.Keep;

import com.brightcove.player.data.Optional;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lanvolix.kryten.App;
import com.lanvolix.kryten.model.module.AdvertisementModule;
import com.lanvolix.kryten.model.module.Module;
import com.lanvolix.kryten.service.dto.SearchResultDto;
import com.lanvolix.kryten.util.ExtensionsKt;

import io.reactivex.rxjava3.core.Observable;
import logging.Logger;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;
import app.util.ArrayUtils;
import app.util.TextUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.joda.time.DateTime;

/**
 * Representation of a location we want data for.
 * This may be named or automatically determined.
 */
@Keep
public class Location implements Parcelable, Cloneable {

	/**
	 * Parcel reading goes through the protected Location(Parcel) constructor.
	 */
	public static final Creator<Location> CREATOR = new Creator<Location>() {
		@Override
		public Location createFromParcel( Parcel source ) {
			return new Location( source );
		}

		@Override
		public Location[] newArray( int size ) {
			return new Location[size];
		}
	};
	/**
	 * These names tie the JsonCreator parameters to the annotated getters, so renaming one side
	 * breaks round-trip serialisation.
	 */
	private static final String PROPERTY_API_KEY = "apiKey";
	private static final String PROPERTY_FORECAST_NAME = "region";
	private static final String PROPERTY_GEO = "geo";
	private static final String PROPERTY_NICE_NAME = "location";
	/**
	 * Emits this object, without replay, when the api key or forecast name changes after
	 * construction.
	 */
	private final PublishSubject<Location> valueChangedEmitter = PublishSubject.create();
	/**
	 * Starts with an empty list, so staleness checks and module lookups have a value before
	 * setModules runs.
	 */
	private final BehaviorSubject<List<Module>> modules = BehaviorSubject.createDefault( new ArrayList<Module>() );
	private final GeoPoint coordinate;
	private final String locationName;
	/**
	 * The JSON constructor seeds these two subjects from its arguments. The temperature and icon
	 * subjects start empty there but are seeded from the parcel in the parcel constructor.
	 */
	private final BehaviorSubject<Optional<String>> forecastNameObservable;
	private final BehaviorSubject<Optional<String>> apiKeyObservable;
	private final BehaviorSubject<Optional<Double>> currentTempObservable;
	private final BehaviorSubject<Optional<WeatherIcon>> forecastIconObservable;
	private GeoPoint deviceCoordinate; // Non-null if this location represents the current location of the device.
	private DateTime lastModuleUpdateTime;
	private long lastModuleSetTime;  // Time in ms that we last updated the modules in this class. Uses SystemClock#uptimeMillis.
	/**
	 * Stays 0 until setModules runs, so before that any positive diff counts as stale.
	 */
	private long maxAgeMillis;

	public Location( SearchResultDto.LocationDto locatioNDto ) {
		this( locatioNDto.getCoordinate(), locatioNDto.getTownName() );
	}

	public Location( GeoPoint coordinate, String locationName ) {
		this( coordinate, locationName, ( String ) null, ( String ) null );
	}

	/**
	 * Construct an object representing a Location with no forecast name.
	 *
	 * @param coordinate the geographic coordinate of the location.
	 * @param locationName the full name of the nearest township or city
	 * @param deviceCoordinate the device's known location. <code>null</code>
	 * if this location is determined by entering a location name.
	 * @param apiKey the api key of this location.
	 */
	public Location( GeoPoint coordinate, String locationName, GeoPoint deviceCoordinate, String apiKey ) {
		// Chains with a null forecast name, then sets the device coordinate, which makes
		// isCurrentLocation true when it is non-null.
		this( coordinate, locationName, ( String ) null, apiKey );
		this.deviceCoordinate = deviceCoordinate;
	}

	/**
	 * The main constructor used for serialisation and deserialisation from/to json.
	 *
	 * @param geo the geographic coordinate of the location.
	 * @param niceLocationName the human-readable city or township name
	 * @param forecastArea the name of the forecast region of this location.
	 * @param v2ApiKey the api key of this location.
	 */
	@JsonCreator
	public Location( @JsonProperty( PROPERTY_GEO ) GeoPoint geo, @JsonProperty( PROPERTY_NICE_NAME ) String niceLocationName, @JsonProperty( PROPERTY_FORECAST_NAME ) String forecastArea, @JsonProperty( PROPERTY_API_KEY ) String v2ApiKey ) {
		// A null coordinate or name fails here with a NullPointerException carrying the given
		// message.
		this.coordinate = Objects.requireNonNull( geo, "Coordinate must not be null" );
		this.locationName = Objects.requireNonNull( niceLocationName, "Location name must not be null" );
		this.forecastNameObservable = ExtensionsKt.toOptionalSubject( forecastArea );
		this.apiKeyObservable = ExtensionsKt.toOptionalSubject( v2ApiKey );
		this.currentTempObservable = BehaviorSubject.create();
		this.forecastIconObservable = BehaviorSubject.create();
		this.subscribeToSerialisedValues();
	}

	private void subscribeToSerialisedValues() {
		// Depends on both subjects holding a value when subscribed; otherwise skip(2) would
		// swallow real changes. Notifications are delivered on the main thread.
		this.apiKeyObservable.mergeWith( this.forecastNameObservable )  // skip the initial value of each subject
		                     .skip( 2 )
		                     .observeOn( AndroidSchedulers.mainThread() )
		                     .subscribe( filter -> this.valueChangedEmitter.onNext( this ) );
	}

	@JsonIgnore
	public boolean areModulesStale() {
		// Example: maxAgeMillis is 600,000 and modules were set at uptime 1,000,000. At uptime
		// 1,700,000 the diff is 700,000, which exceeds 600,000, so the modules are stale. An empty
		// list is always stale, whatever the diff.
		long diff = SystemClock.uptimeMillis() - this.lastModuleSetTime;
		boolean result = ArrayUtils.isEmpty( this.modules.getValue() ) || diff > this.maxAgeMillis;
		//noinspection ConstantConditions
		Logger.debugFormat( this.getClass().getSimpleName(), "areModulesStale(modules: %d, max: %d, diff: %d): ", ( this.modules.getValue() != null )
			? this.modules.getValue().size()
			: 0, this.maxAgeMillis, diff );

		return result;
	}

	@Override
	public boolean equals( Object o ) {
		if ( this == o ) {
			return true;
		}

		if ( o instanceof Location ) {
			Location other = ( Location ) o;
			// Only the coordinate and the case-insensitive name take part. The forecast name, api
			// key, device coordinate and modules are ignored.
			return ( this.coordinate.equals( other.coordinate ) && this.locationName.equalsIgnoreCase( other.locationName ) );
		}

		return false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@JsonProperty( PROPERTY_API_KEY )
	public String getApiKey() {
		return ExtensionsKt.getLatestValue( this.apiKeyObservable );
	}

	@JsonIgnore
	public Observable<String> getApiKeyObservable() {
		return ExtensionsKt.filterPresent( this.apiKeyObservable );
	}

	@JsonIgnore
	public Observable<Optional<Double>> getCurrentTempObservable() {
		return this.currentTempObservable;
	}

	@JsonIgnore
	public GeoPoint getDeviceCoordinate() {
		return this.deviceCoordinate;
	}

	@JsonIgnore
	public WeatherIcon getForecastIcon() {
		return ExtensionsKt.getLatestValue( this.forecastIconObservable );
	}

	@JsonIgnore
	public Observable<Optional<WeatherIcon>> getForecastIconObservable() {
		return this.forecastIconObservable;
	}

	@JsonProperty( PROPERTY_FORECAST_NAME )
	public String getForecastName() {
		return ExtensionsKt.getLatestValue( this.forecastNameObservable );
	}

	@JsonIgnore
	public Observable<Optional<String>> getForecastNameObservable() {
		return this.forecastNameObservable;
	}

	@JsonProperty( PROPERTY_GEO )
	public GeoPoint getGeo() {
		return this.coordinate;
	}

	@JsonIgnore
	public Map<String,String> getAdTargeting() {
		// Reads the extras from the first advertisement module, or returns a new empty map when
		// there is none.
		AdvertisementModule module = this.getModule(Module.ModuleType.ADVERTISEMENT);
		if ( module != null ) {
			return ( ( AdvertisementModule.AdvertisementData ) module.getData() ).getExtras();
		}

		return new HashMap<>();
	}

	@JsonIgnore
	public DateTime getLastModuleUpdateTime() {
		return this.lastModuleUpdateTime;
	}

	@SuppressWarnings( "unchecked" )
	public <M extends Module> M getModule( Module.ModuleType moduleType ) {
		// The caller chooses M, so asking for the wrong type throws ClassCastException at the
		// caller's assignment, not here.
		return ( M ) Module.findFirst( this.modules.getValue(), moduleType );
	}

	@JsonIgnore
	public Observable<List<Module>> getModules() {
		return this.modules;
	}

	@JsonProperty( PROPERTY_NICE_NAME )
	public String getNiceName() {
		return this.locationName;
	}

	@JsonIgnore
	public Observable<Location> getValueChangedEmitter() {
		return this.valueChangedEmitter;
	}

	@JsonIgnore
	public boolean hasModules() {
		return ArrayUtils.isNotEmpty( this.modules.getValue() );
	}

	@Override
	public int hashCode() {
		// Case is normalised before hashing so the hash agrees with equalsIgnoreCase in equals.
		// For example, "Oslo" and "OSLO" hash the same.
		return Objects.hash( this.coordinate, this.locationName.toUpperCase( Locale.ROOT ).toLowerCase( Locale.ROOT ) );
	}

	@JsonIgnore
	public boolean isCurrentLocation() {
		return this.deviceCoordinate != null;
	}

	public void reorderModules() {
		// Sends the current list through arrangeFeedItems again and re-emits it, without touching
		// maxAgeMillis or either timestamp.
		this.setModules( this.modules.getValue() );
	}

	public Location setApiKey( String v2DataProviderStr ) {
		// Emits only when the value differs, so setting the same key does not fire
		// valueChangedEmitter.
		if ( !TextUtils2.equal( v2DataProviderStr, this.getApiKey() ) ) {
			this.apiKeyObservable.onNext( Optional.from( v2DataProviderStr ) );
		}
		return this;
	}

	public Location setCurrentTemp( Double currentTemp ) {
		// Objects.equals treats two nulls as equal, so null is emitted at most once in a row.
		if ( !Objects.equals( currentTemp, ExtensionsKt.getLatestValue( this.currentTempObservable ) ) ) {
			this.currentTempObservable.onNext( Optional.from( currentTemp ) );
		}
		return this;
	}

	public Location setForecastIcon( WeatherIcon forecastIcon ) {
		// Compared by reference rather than with equals.
		if ( forecastIcon != ExtensionsKt.getLatestValue( this.forecastIconObservable ) ) {
			this.forecastIconObservable.onNext( Optional.from( forecastIcon ) );
		}
		return this;
	}

	public Location setForecastName( String forecastName ) {
		if ( !TextUtils2.equal( forecastName, this.getForecastName() ) ) {
			this.forecastNameObservable.onNext( Optional.from( forecastName ) );
		}
		return this;
	}

	/**
	 * Set a list of modules to be attached to this location.
	 */
	public void setModules( List<Module> modules, DateTime lastUpdateTime, long maxAgeMillis ) {
		// Zero is allowed and makes the modules stale as soon as any time passes.
		if ( maxAgeMillis < 0 ) {
			throw new IllegalArgumentException( "Max age must be non-negative" );
		}

		this.maxAgeMillis = maxAgeMillis;
		this.lastModuleUpdateTime = lastUpdateTime;
		if ( this.modules != null ) {
			// Records when modules were last set, on the same uptime clock that areModulesStale
			// reads.
			this.lastModuleSetTime = SystemClock.uptimeMillis();
		}
		this.setModules( modules );
	}

	@Override
	public String toString() {
		return String.format( Locale.ENGLISH, "Location{forecastName: %s, geo: %s}", this.getForecastName(), this.getGeo() );
	}

	@Override
	public void writeToParcel( Parcel dest, int flags ) {
		// The write order must match the read order in Location(Parcel): coordinate, device
		// coordinate, name, forecast name, api key, temperature, icon. Modules and their
		// timestamps are not parceled.
		dest.writeParcelable( this.coordinate, flags );
		dest.writeParcelable( this.deviceCoordinate, flags );
		dest.writeString( this.locationName );
		dest.writeString( ExtensionsKt.getLatestValue( this.forecastNameObservable ) );
		dest.writeString( ExtensionsKt.getLatestValue( this.apiKeyObservable ) );
		dest.writeSerializable( ExtensionsKt.getLatestValue( this.currentTempObservable ) );
		dest.writeSerializable( ExtensionsKt.getLatestValue( this.forecastIconObservable ) );
	}

	@Override
	public Location clone() {
		// The copy gets new subjects and a new emitter, so changes to it are not seen by observers
		// of the original. The device coordinate, temperature, icon and modules are not copied.
		return new Location(this.coordinate, this.locationName, ExtensionsKt.getLatestValue( this.forecastNameObservable ), ExtensionsKt.getLatestValue( this.apiKeyObservable ));
	}

	private void setModules( List<Module> list ) {
		// Arranges the list before emitting, so observers only ever receive the arranged order.
		// This needs the App instance to exist.
		App.requireInstance().getRepository().arrangeFeedItems( list );
		this.modules.onNext( list );
	}

	protected Location( Parcel in ) {
		// Reads back in the order writeToParcel wrote.
		this.coordinate = in.readParcelable( GeoPoint.class.getClassLoader() );
		this.deviceCoordinate = in.readParcelable( GeoPoint.class.getClassLoader() );
		this.locationName = in.readString();

		this.forecastNameObservable = ExtensionsKt.toOptionalSubject( in.readString() );
		this.apiKeyObservable = ExtensionsKt.toOptionalSubject( in.readString() );
		this.currentTempObservable = ExtensionsKt.toOptionalSubject( ( Double ) in.readSerializable() );
		this.forecastIconObservable = ExtensionsKt.toOptionalSubject( ( WeatherIcon ) in.readSerializable() );
		// Both subjects are seeded before this call, as the skip(2) in subscribeToSerialisedValues
		// requires.
		this.subscribeToSerialisedValues();
	}
}
