package com.belbenex.uinfree;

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
        if (!(o instanceof Contact)) {
            return false;
        }
        Contact other = (Contact) o;
        return java.util.Objects.equals(name, other.name)
                && java.util.Objects.equals(phoneNumber, other.phoneNumber);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(name, phoneNumber);
    }

    @Override
    public String toString() {
        return name + " (" + phoneNumber + ")";
    }
}
