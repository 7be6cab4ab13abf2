package com.dropbox.core.f.n;

import com.a.a.a.o;
import com.dropbox.core.d.n;

import java.io.IOException;

public final class k extends n
{
    /**
     * Single shared instance. The class holds no state of its own.
     */
    public static final k a = new k();

    @Override
    public final Object a(final com.a.a.a.k jp, boolean expectStartObject)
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
                throw new com.a.a.a.j(jp, "No subtype found that matches tag: \""+tag+"\"");
            }

            String name = null;

            String id = null;

            // Fields may come in any order, unknown fields are skipped, and a repeated field keeps
            // its last value.
            while (jp.c() == o.FIELD_NAME) {
                String field = jp.d();
                jp.a();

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
                throw new com.a.a.a.j(jp, "Required field \"id\" missing.");
            }
            if (name == null) {
                throw new com.a.a.a.j(jp, "Required field \"name\" missing.");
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
    public final void a(Object arg, com.a.a.a.g jg, boolean rootEmission) throws IOException {
        j obj = (j) arg;

        // Only non-root emission makes the bracketing calls. Root emission writes the two fields
        // alone.
        if (!rootEmission) {
            jg.e();
        }
        jg.a("id");
        com.dropbox.core.d.d.e().a(obj.c, jg);

        jg.a("name");
        com.dropbox.core.d.d.e().a(obj.d, jg);

        if (!rootEmission) {
            jg.f();
        }
    }

    // rethrows checked parser exceptions unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
