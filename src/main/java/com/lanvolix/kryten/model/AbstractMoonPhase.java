package com.lanvolix.kryten.model;

import org.joda.time.DateTime;

/**
 * An immutable moon phase that pairs a time with a phase name, both required. Its builder checks
 * both values and produces a MoonPhaseRecord. Equality and hashCode use the time and phase, and
 * they match any MoonPhase through its getters.
 */
abstract class AbstractMoonPhase extends MoonPhase {
    /* package local */
    AbstractMoonPhase( DateTime date, MoonPhase.MoonPhaseName phase ) {
        super();
        // Null is rejected here as well as in the builder, so a subclass created directly is also
        // guarded.
        if ( date == null ) {
            throw new NullPointerException( "Null date" );
        }
        this.date = date;
        if ( phase == null ) {
            throw new NullPointerException( "Null phase" );
        }
        this.phase = phase;
    }

    /**
     * The date of this moon phase.
     */
    @Override
    public DateTime getTime() {
        return date;
    }

    private final DateTime date;

    /**
     * The phase that the moon is in.
     */
    @Override
    public MoonPhase.MoonPhaseName getPhase() {
        return phase;
    }

    private final MoonPhase.MoonPhaseName phase;

    @Override
    public String toString() {
        return "MoonPhase{"
            + "date=" + date + ", "
            + "phase=" + phase
            + "}";
    }

    @Override
    public boolean equals( Object o ) {
        if ( o == this ) {
            return true;
        }
        else if ( o instanceof MoonPhase ) {
            MoonPhase that = ( MoonPhase ) o;
            return ( this.date.equals( that.getTime() ) )
                 && ( this.phase.equals( that.getPhase() ) );
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Same mixing as the other model classes: multiply by 1000003, then XOR in the date's
        // hash, and then the phase's hash.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= date.hashCode();
        h$ *= 1000003;
        h$ ^= phase.hashCode();
        return h$;
    }

    /**
     * The builder's fields start null. Setters reject null at once and return the builder for
     * chaining.
     */
    static class MoonPhaseBuilder extends MoonPhase.MoonPhaseBuilder {
        private DateTime date;
        private MoonPhase.MoonPhaseName phase;

        @Override
        public MoonPhase.MoonPhaseBuilder setTime( DateTime date ) {
            if ( date == null ) {
                throw new NullPointerException( "Null date" );
            }
            this.date = date;
            return this;
        }

        @Override
        public MoonPhase.MoonPhaseBuilder setPhase( MoonPhase.MoonPhaseName phase ) {
            if ( phase == null ) {
                throw new NullPointerException( "Null phase" );
            }
            this.phase = phase;
            return this;
        }

        @Override
        public MoonPhase build() {
            // Collects every missing name before throwing. With neither value set, the message
            // reads "Missing required properties: date phase".
            String missing = "";
            if ( date == null ) {
                missing += " date";
            }
            if ( phase == null ) {
                missing += " phase";
            }
            if ( !missing.isEmpty() ) {
                throw new IllegalStateException( "Missing required properties:" + missing );
            }
            // The concrete result is a MoonPhaseRecord.
            return new MoonPhaseRecord(
                this.date,
                this.phase );
        }

    }

}
