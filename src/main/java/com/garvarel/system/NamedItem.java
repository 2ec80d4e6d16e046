/*
 * Holds a fixed id with a changeable name and description, plus an optional fixed prefix used only
 * in the text returned by `toString`.
 */
package com.garvarel.system;

/**
 * Represents an object or item that has an ID and a name.
 * 
 */
public final class NamedItem {
    private final long id;
    private String name;
    /**
     * Never null: the constructors store a null prefix as "". This lets `toString` call
     * `isEmpty()` safely.
     */
    private final String prefix;
    private String description;
    
    public NamedItem(long id, String name) {
        this.id = id;
        this.name = name;
        this.prefix = "";
        this.description = "";
    }
    
    public NamedItem(long id, String name, String prefix) {
        this.id = id;
        this.name = name;
        if (prefix == null) {
            this.prefix = "";
        } else {
            this.prefix = prefix;
        }
        description = "";
    }
    
    public final long getId() {
        return id;
    }
    
    public final String getName() {
        return name;
    }
    
    public final String getDescription() {
        return description;
    }
    
    public final void setDescription(String name) {
        description = name;
    }
    
    public final void setName(String name) {
        this.name = name;
    }
    
    /**
     * Returns the name alone when there is no prefix; prefix "A1" with name "Blood" gives "A1
     * Blood". A null name gives null, or "A1 null" when a prefix is set.
     */
    @Override
    public final String toString() {
        if (prefix.isEmpty()) {
            return name;
        } else {
            return prefix + " " + name;
        }
    }
}
