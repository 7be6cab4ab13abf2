package com.dropbox.core.f.n;

import com.dropbox.core.d.n;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class k extends n
{
    /**
     * Single shared instance. The class holds no state of its own.
     */
    public static final k a = new k();

    @Override
    public final Object a(final JsonParser jp, boolean expectStartObject)
    {
        try
        {
            j result;

            String tag;

            // Only on this path is a tag read. Any non-null tag fails, because no subtype is
            // recognized.
            if (!expectStartObject) {
                d(jp);
                tag = b(jp);
            } else {
                tag = null;
            }

            if (tag != null) {
                throw new JsonParseException(jp, "No subtype found that matches tag: \""+tag+"\"");
            }

            String name = null;

            String id = null;

            // Fields may come in any order, unknown fields are skipped, and a repeated field keeps
            // its last value.
            while (jp.getCurrentToken() == JsonToken.FIELD_NAME) {
                String field = jp.getCurrentName();
                jp.nextToken();

                if ("id".equals(field)) {
                    id = (String) com.dropbox.core.d.d.e().a(jp);
                }
                else if ("name".equals(field)) {
                    name = (String) com.dropbox.core.d.d.e().a(jp);
                } else {
                    f(jp);
                }
            }

            // Checked before construction so that the error names the missing JSON field.
            if (id == null) {
                throw new JsonParseException(jp, "Required field \"id\" missing.");
            }
            if (name == null) {
                throw new JsonParseException(jp, "Required field \"name\" missing.");
            }

            result = new j(id, name);
            // This closing call pairs with the opening call made under the same condition above.
            if (!expectStartObject) {
                e(jp);
            }
            result.a();

            com.dropbox.core.d.b.a(result);
            return result;
        }
        catch (Throwable ex) {
            // Every failure leaves through here, including the missing-field errors.
            throw rethrow(ex);
        }
    }

    @Override
    public final void a(Object arg, JsonGenerator jg, boolean rootEmission) throws IOException {
        j obj = (j) arg;

        // Only non-root emission makes the bracketing calls. Root emission writes the two fields
        // alone.
        if (!rootEmission) {
            jg.writeStartObject();
        }
        jg.writeFieldName("id");
        com.dropbox.core.d.d.e().a(obj.c, jg);

        jg.writeFieldName("name");
        com.dropbox.core.d.d.e().a(obj.d, jg);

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
