package com.lanvolix.kryten.activity.support;

import android.view.View;

/**
 * A Simple type which encapsulates a clickable item in a list and all of it's parts;
 * icon, on-click-listener, label & type id.
 */
public class SimpleClickableListEntry {

    //The type of entry (what view it should be rendered as)
    private final ListItemEntryTypeEnum type;
    //The text label for the entry (could be a heading)
    private final String label;
    //The clickListener for the entry
    private final View.OnClickListener onClick;
    //Icon id for the view
    private final Integer imageResourceId;

    /**
     * Fields not given in a constructor stay null. The image id is an Integer, so "no icon" is
     * null, not 0.
     */
    public SimpleClickableListEntry(ListItemEntryTypeEnum type){
        this.type = type;
        label = null;
        onClick = null;
        imageResourceId = null;
    }

    public SimpleClickableListEntry(ListItemEntryTypeEnum type,String label){
        this.type = type;
        this.label = label;
        onClick = null;
        imageResourceId = null;
    }

    public SimpleClickableListEntry(ListItemEntryTypeEnum type,String label,View.OnClickListener onClick){
        this.type = type;
        this.label = label;
        this.onClick = onClick;
        imageResourceId = null;
    }

    /**
     * This overload and the OnClickListener one differ only in the third parameter, so passing a
     * literal null there does not compile as ambiguous.
     */
    public SimpleClickableListEntry(ListItemEntryTypeEnum type,String label,Integer imageResourceId){
        this.type = type;
        this.label = label;
        onClick = null;
        this.imageResourceId = imageResourceId;
    }

    public SimpleClickableListEntry(ListItemEntryTypeEnum type,String label,View.OnClickListener onClick,Integer imageResourceId){
        this.type = type;
        this.label = label;
        this.onClick = onClick;
        this.imageResourceId = imageResourceId;
    }

    public ListItemEntryTypeEnum getType(){
        return type;
    }

    public String getLabel(){
        return label;
    }

    public View.OnClickListener getOnClick(){
        return onClick;
    }

    /**
     * May be null; unboxing it straight into an int throws NullPointerException.
     */
    public Integer getImageResourceId(){
        return imageResourceId;
    }
}
