/*
 * Pairs a name with a date in two public mutable fields.
 */
package app.message;

import java.util.Date;

public class NamedDate {

    public String name;
    public Date date;

    public NamedDate(String name, Date date) {
        this.name = name;
        this.date = date;
    }
}
