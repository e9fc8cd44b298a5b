/*
 * Plain holder for one promotion entry: a type, id, label, title, action text, a satisfied flag
 * and an int preferential amount. All fields are written through setters, while only label, title,
 * satisfied and preferential can be read back.
 */
package com.ixdelin.mobile.module.business.models;

public class Active {

    private int type;
    private String id;
    private String label;
    private String title;
    private String doWhat;
    /**
     * Set independently of preferential; nothing in this class ties the amount to the flag.
     */
    private boolean satisfied;
    private int preferential;

    public void setType(int type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDoWhat(String doWhat) {
        this.doWhat = doWhat;
    }

    public boolean isSatisfied() {
        return satisfied;
    }

    public void setSatisfied(boolean satisfied) {
        this.satisfied = satisfied;
    }

    public int getPreferential() {
        return preferential;
    }

    public void setPreferential(int preferential) {
        this.preferential = preferential;
    }
}
