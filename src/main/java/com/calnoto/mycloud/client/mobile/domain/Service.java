/*
 * Describes one service on a plan: its identity, display MDN and name, and a nullable primary
 * flag. The MDN constructor wraps the number in a new ServiceId with no sequence number or LOSI
 * ID.
 */
package com.calnoto.mycloud.client.mobile.domain;

public class Service {

    private String displayMdn;
    private String displayName;
    @Deprecated
    private String name;
    /**
     * Boxed so that an unset flag is null, which is distinct from false.
     */
    private Boolean primary;
    private ServiceId id;

    public Service() {
    }

    public Service(ServiceId id) {
        this.id = id;
    }

    /**
     * Delegates to the ServiceId constructor, so the id is never null on this path.
     */
    public Service(String mdn) {
        this(new ServiceId(mdn));
    }

    public String getDisplayMdn() {
        return displayMdn;
    }

    public String getDisplayName() {
        return displayName;
    }

    public ServiceId getId() {
        return id;
    }

    @Deprecated
    public String getName() {
        return name;
    }

    public Boolean getPrimary() {
        return primary;
    }

    /**
     * Treats null as not primary: null gives false, TRUE gives true and FALSE gives false. Callers
     * get a plain boolean without risking a null unboxing error.
     */
    public boolean isPrimary() {
        return getPrimary() != null && getPrimary();
    }

    public void setDisplayMdn(String displayMdn) {
        this.displayMdn = displayMdn;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(ServiceId id) {
        this.id = id;
    }

    @Deprecated
    public void setName(String name) {
        this.name = name;
    }

    public void setPrimary(Boolean primary) {
        this.primary = primary;
    }

    @Override
    public String toString() {
        // Prints the raw Boolean, so an unset flag shows as null here even though isPrimary
        // reports false.
        return "ID: {" + getId() + "}, display MDN: " + getDisplayMdn() + ", display name: " + getDisplayName() + ", name: " + getName()
                + ", primary: " + getPrimary();
    }

}
