package com.dropbox.core.f.n;

import java.util.Arrays;

/**
 * Value type with two required strings. Both are fixed at construction, and both take part in
 * equality and hashing.
 */
public class j
{
    /**
     * Both arguments are rejected when null, so equals below can call c.equals and d.equals
     * without null checks.
     */
    public j(String _id, String _name)
    {
        if (_id == null) {
            throw new IllegalArgumentException("Required value for 'id' is null");
        }
        c = _id;
        if (_name == null) {
            throw new IllegalArgumentException("Required value for 'name' is null");
        }
        d = _name;
    }
    
    public String a() {
        return k.a.a(this, true);
    }

    protected final String c;

    protected final String d;

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        else if (obj == null) {
            return false;
        }
        else if (obj.getClass().equals(getClass())) {
            j other = (j) obj;
            return ((this.c == other.c) || (this.c.equals(other.c)))
                    && ((this.d == other.d) || (this.d.equals(other.d)));
        } else {
            return false;
        }
    }

    public int hashCode() {
        return Arrays.hashCode(new Object[] {this.c, this.d});
    }

    public String toString() {
        return k.a.a(this, false);
    }
}
