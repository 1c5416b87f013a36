/*
 * Holds five final values set once by the constructor; a and b each pass this object, a fixed
 * string ("=?" or "<?") and the given object to the h.b constructor and return the result.
 */
package org.greenrobot.greendao;

import org.greenrobot.greendao.c.h;

public class f {

    public final int a;
    public final Class<?> b;
    public final String c;
    public final boolean d;
    public final String e;

    public f(int a, Class<?> b, String c, boolean d, String e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }

    public h a(Object obj) {
        return new h.b(this, "=?", obj);
    }

    public h b(Object obj) {
        return new h.b(this, "<?", obj);
    }
}
