package com.solterix.spring.bean;

/**
 * The saved account as AppContext reads it back from the settings: fields are null when no account
 * is stored.
 */
public class User {

    private String id;
    private String name;
    private String token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
