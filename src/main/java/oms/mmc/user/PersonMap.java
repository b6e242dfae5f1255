package oms.mmc.user;

import java.io.Serializable;

/** A person record of the user module, known to others by its id. */
public class PersonMap implements Serializable {

    private String id;

    public PersonMap(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }
}
