/*
 * Holds a team's id and name, both required, and turns a team into JSON and back through the
 * nested Serializer. The constructor rejects nulls, equals and hashCode use both fields, and
 * toString returns the serializer's output. The Serializer reads the object's fields in any order
 * and skips unknown ones. It builds a Team only after both id and name were found.
 */
package com.dropbox.core.v2.users;

import com.dropbox.core.stone.StructSerializer;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.Arrays;

public class Team
{
    /**
     * Both arguments are rejected when null, so equals below can call id.equals and name.equals
     * without null checks.
     */
    public Team(String _id, String _name)
    {
        if (_id == null) {
            throw new IllegalArgumentException("Required value for 'id' is null");
        }
        id = _id;
        if (_name == null) {
            throw new IllegalArgumentException("Required value for 'name' is null");
        }
        name = _name;
    }
    
    /**
     * Differs from toString only in passing true rather than false to the same serializer.
     */
    public String toStringMultiline() {
        return Serializer.INSTANCE.serialize(this, true);
    }

    protected final String id;

    protected final String name;

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        else if (obj == null) {
            return false;
        }
        else if (obj.getClass().equals(getClass())) {
            Team other = (Team) obj;
            // The == test catches a shared string instance before the comparison by characters.
            return ((this.id == other.id) || (this.id.equals(other.id)))
                    && ((this.name == other.name) || (this.name.equals(other.name)));
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal teams get equal hashes.
        return Arrays.hashCode(new Object[] {this.id, this.name});
    }

    public String toString() {
        return Serializer.INSTANCE.serialize(this, false);
    }

    public static final class Serializer extends StructSerializer
    {
        /**
         * Shared instance; the serializer has no fields of its own to hold state between calls.
         */
        public static final Serializer INSTANCE = new Serializer();

        @Override
        public final Object deserialize(final JsonParser jp, boolean expectStartObject)
        {
            try
            {
                Team result;

                String tag;

                if (!expectStartObject) {
                    expectStartObject(jp);
                    tag = readTag(jp);
                } else {
                    tag = null;
                }

                // A tag was read, but Team defines no subtypes that could match it.
                if (tag != null) {
                    throw new JsonParseException(jp, "No subtype found that matches tag: \""+tag+"\"");
                }

                String name = null;

                String id = null;

                // Runs while the parser sits on a field name, so id and name may come in either
                // order. A repeated field keeps its last value.
                while (jp.getCurrentToken() == JsonToken.FIELD_NAME) {
                    String field = jp.getCurrentName();
                    // Steps from the field name to its value, which the string serializer then
                    // reads.
                    jp.nextToken();

                    if ("id".equals(field)) {
                        id = (String) com.dropbox.core.stone.StoneSerializers.string().deserialize(jp);
                    }
                    else if ("name".equals(field)) {
                        name = (String) com.dropbox.core.stone.StoneSerializers.string().deserialize(jp);
                    } else {
                        // Fields other than id and name are skipped, so extra fields do not stop
                        // parsing.
                        skipValue(jp);
                    }
                }

                // Both checks run after the loop, so a missing field is only reported once the
                // whole object has been read.
                if (id == null) {
                    throw new JsonParseException(jp, "Required field \"id\" missing.");
                }
                if (name == null) {
                    throw new JsonParseException(jp, "Required field \"name\" missing.");
                }

                result = new Team(id, name);
                if (!expectStartObject) {
                    expectEndObject(jp);
                }
                result.toStringMultiline();

                com.dropbox.core.stone.StoneDeserializerLogger.log(result);
                return result;
            }
            catch (Throwable ex) {
                // Any failure, including the constructor's IllegalArgumentException, passes
                // through rethrow.
                throw rethrow(ex);
            }
        }

        @Override
        public final void serialize(Object arg, JsonGenerator jg, boolean rootEmission) throws IOException {
            Team obj = (Team) arg;

            // When rootEmission is true no braces are written here, only the two fields.
            if (!rootEmission) {
                jg.writeStartObject();
            }
            // Writes id before name; the reader accepts either order.
            jg.writeFieldName("id");
            com.dropbox.core.stone.StoneSerializers.string().serialize(obj.id, jg);

            jg.writeFieldName("name");
            com.dropbox.core.stone.StoneSerializers.string().serialize(obj.name, jg);

            if (!rootEmission) {
                jg.writeEndObject();
            }
        }

        // rethrows checked parser exceptions unchanged
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
