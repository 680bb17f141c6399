package com.taltator.addapptr.consent;

/**
 * A purpose the user consents to. IAB purposes have the ids of the vendor list; the simple-consent
 * purpose (the non-IAB partners) is not IAB and has id -1. Equal purposes share id and kind, so
 * translating or switching one keeps it equal.
 */
public class Purpose implements ConsentActivityListAdapter.Element {
    private final int id;
    private final boolean iab;
    private String name;
    private String description;
    private boolean enabled = true;

    public Purpose(int id, boolean iab, String name, String description) {
        this.id = id;
        this.iab = iab;
        this.name = name;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public boolean isIAB() {
        return iab;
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

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Purpose && ((Purpose) o).id == id && ((Purpose) o).iab == iab;
    }

    @Override
    public int hashCode() {
        return 31 * id + (iab ? 1 : 0);
    }

    @Override
    public String toString() {
        return name;
    }
}
