/*
 * An IAB feature entry shown in the consent list through the Element interface. Identity rests
 * only on its id, so features stay equal in sets and maps even after setName or setDescription
 * changes them.
 */
package com.taltator.addapptr.consent;

/** A feature IAB vendors use; equal features share their id. */
public class Feature implements ConsentActivityListAdapter.Element {
    private final int id;
    private String name;
    private String description;

    public Feature(int id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean equals(Object o) {
        // Name and description are left out, so a translated copy still equals the original.
        return o instanceof Feature && ((Feature) o).id == id;
    }

    @Override
    public int hashCode() {
        // The id is used directly as the hash, which keeps it consistent with equals.
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
