/*
 * An immutable heat alert forecast entry made of a date and four strings, all of them required.
 * The constructor rejects null with a NullPointerException that names the field. Equality compares
 * all five values with those of any ForecastEntry through its getters, and hashCode mixes the same
 * five values in a fixed order.
 */
package com.lanvolix.kryten.model;

import org.joda.time.DateTime;

abstract class AbstractHeatAlert extends ForecastEntry {
    /* package local */
    AbstractHeatAlert( DateTime date, String title, String heading, String notes, String text ) {
        super();
        // Checks run in parameter order, so only the first null argument is named in the
        // exception.
        if ( date == null ) {
            throw new NullPointerException( "Null date" );
        }
        this.date = date;
        if ( title == null ) {
            throw new NullPointerException( "Null title" );
        }
        this.title = title;
        if ( heading == null ) {
            throw new NullPointerException( "Null heading" );
        }
        this.heading = heading;
        if ( notes == null ) {
            throw new NullPointerException( "Null notes" );
        }
        this.notes = notes;
        if ( text == null ) {
            throw new NullPointerException( "Null text" );
        }
        this.text = text;
    }

    /**
     * @return The date of this entry.
     */
    @Override
    public DateTime getDate() {
        return date;
    }

    private final DateTime date;

    /**
     * @return The title of this entry.
     */
    @Override
    public String getTitle() {
        return title;
    }

    private final String title;

    /**
     * @return The heading of this entry.
     */
    @Override
    public String getHeading() {
        return heading;
    }

    private final String heading;

    /**
     * @return The notes of this entry.
     */
    @Override
    public String getNotes() {
        return notes;
    }

    private final String notes;

    /**
     * @return The text of this entry.
     */
    @Override
    public String getText() {
        return text;
    }

    private final String text;

    @Override
    public String toString() {
        return "HeatAlert{"
            + "date=" + date + ", "
            + "title=" + title + ", "
            + "heading=" + heading + ", "
            + "notes=" + notes + ", "
            + "text=" + text
            + "}";
    }

    @Override
    public boolean equals( Object o ) {
        if ( o == this ) {
            return true;
        }
        else if ( o instanceof ForecastEntry ) {
            ForecastEntry that = ( ForecastEntry ) o;
            return ( this.date.equals( that.getDate() ) )
                 && ( this.title.equals( that.getTitle() ) )
                 && ( this.heading.equals( that.getHeading() ) )
                 && ( this.notes.equals( that.getNotes() ) )
                 && ( this.text.equals( that.getText() ) );
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each field in turn, multiplies by 1000003 and then XORs in that
        // field's hash. Changing the field order changes the result.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= date.hashCode();
        h$ *= 1000003;
        h$ ^= title.hashCode();
        h$ *= 1000003;
        h$ ^= heading.hashCode();
        h$ *= 1000003;
        h$ ^= notes.hashCode();
        h$ *= 1000003;
        h$ ^= text.hashCode();
        return h$;
    }

}
