package com.lanvolix.kryten.model;

/**
 * An immutable set of wind values in which every field may be null. The constructor stores its
 * arguments without checks. equals and hashCode treat null as a value of its own, so two nulls
 * match and a null hashes as 0. The nested builder fills fields through chained setters and hands
 * all five to WindInfoImpl.
 */
abstract class AbstractWindInfo extends Wind {
    /* package local */
    AbstractWindInfo( Wind.CompassDirection direction, String directionStr, Integer speed, String description, Integer gustSpeed ) {
        super();
        this.direction = direction;
        // The directionStr argument is stored as directionName and is shown under the directionStr
        // label in toString.
        this.directionName = directionStr;
        this.speed = speed;
        this.description = description;
        this.gustSpeed = gustSpeed;
    }

    /**
     * The wind description.
     */
    @Override
    public String getDescription() {
        return description;
    }

    private final String description;

    /**
     * The compass direction for the wind
     */
    @Override
    public Wind.CompassDirection getDirection() {
        return direction;
    }

    private final Wind.CompassDirection direction;

    /**
     * The compass direction for the wind in text
     */
    @Override
    public String getDirectionName() {
        return directionName;
    }

    private final String directionName;

    /**
     * The gust speed of the wind
     */
    @Override
    public Integer getGustSpeed() {
        return gustSpeed;
    }

    private final Integer gustSpeed;

    /**
     * The speed of the wind
     */
    @Override
    public Integer getSpeed() {
        return speed;
    }

    private final Integer speed;

    @Override
    public String toString() {
        return "WindInfo{"
            + "direction=" + direction + ", "
            + "directionStr=" + directionName + ", "
            + "speed=" + speed + ", "
            + "description=" + description + ", "
            + "gustSpeed=" + gustSpeed
            + "}";
    }

    @Override
    public boolean equals( Object o ) {
        if ( o == this ) {
            return true;
        }
        else if ( o instanceof Wind ) {
            Wind that = ( Wind ) o;
            // Each field is compared null-safely against any Wind's getters. Two null speeds are
            // equal, while a null speed and a speed of 0 are not.
            return ( this.direction == null ? that.getDirection() == null : this.direction.equals( that.getDirection() ) )
                 && ( this.directionName == null ? that.getDirectionName() == null : this.directionName.equals( that.getDirectionName() ) )
                 && ( this.speed == null ? that.getSpeed() == null : this.speed.equals( that.getSpeed() ) )
                 && ( this.description == null ? that.getDescription() == null : this.description.equals( that.getDescription() ) )
                 && ( this.gustSpeed == null ? that.getGustSpeed() == null : this.gustSpeed.equals( that.getGustSpeed() ) );
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null field adds 0 after the multiply, so it still shifts how the later fields mix in.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= ( direction == null ) ? 0 : direction.hashCode();
        h$ *= 1000003;
        h$ ^= ( directionName == null ) ? 0 : directionName.hashCode();
        h$ *= 1000003;
        h$ ^= ( speed == null ) ? 0 : speed.hashCode();
        h$ *= 1000003;
        h$ ^= ( description == null ) ? 0 : description.hashCode();
        h$ *= 1000003;
        h$ ^= ( gustSpeed == null ) ? 0 : gustSpeed.hashCode();
        return h$;
    }

    /**
     * Fields start null, and each setter overwrites one field and returns the builder for
     * chaining.
     */
    static class WindInfoBuilder extends Wind.WindBuilder {
        private Wind.CompassDirection direction;
        private String directionName;
        private Integer speed;
        private String description;
        private Integer gustSpeed;

        @Override
        public Wind build() {
            // build performs no checks, so any field left unset reaches WindInfoImpl as null.
            return new WindInfoImpl(
                this.direction,
                this.directionName,
                this.speed,
                this.description,
                this.gustSpeed );
        }

        @Override
        public Wind.WindBuilder setDirection( Wind.CompassDirection direction ) {
            this.direction = direction;
            return this;
        }

        @Override
        public Wind.WindBuilder setDirectionName( String directionName ) {
            this.directionName = directionName;
            return this;
        }

        @Override
        public Wind.WindBuilder setSpeed( Integer speed ) {
            this.speed = speed;
            return this;
        }

    }

}
