/*
 * Holds a guest's name and phone number as a value whose equality, hash and text form all use both
 * fields, so equal pairs find the same entry when contacts key response or guest maps.
 */
package com.belbenex.uinfree;

import java.util.Objects;

/**
 * A guest: a name and a phone number. Two contacts are equal when both match.
 */
public class Contact {
    private String name;
    private String phoneNumber;

    Contact(String name, String phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public boolean equals(Object o) {
        // Null fails instanceof and so is never equal; Objects.equals lets either field be null,
        // and hashCode hashes the same two fields, so equal contacts always share a hash.
        if (!(o instanceof Contact)) {
            return false;
        }
        Contact other = (Contact) o;
        return Objects.equals(name, other.name)
                && Objects.equals(phoneNumber, other.phoneNumber);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, phoneNumber);
    }

    @Override
    public String toString() {
        return name + " (" + phoneNumber + ")";
    }
}
