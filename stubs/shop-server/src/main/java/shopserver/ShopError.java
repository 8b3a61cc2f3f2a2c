// Stand-in for the shop server (a replacement written for local runs and tests): a business error.
package shopserver;

/** Thrown by handlers; becomes an HTTP 200 envelope whose code is not 200 and whose msg the app toasts. */
final class ShopError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int code;

    ShopError(String msg) {
        this(500, msg);
    }

    ShopError(int code, String msg) {
        super(msg, null, false, false);
        this.code = code;
    }

    /** Throws a request error (code 400) with msg unless ok. */
    static void check400(boolean ok, String msg) {
        if (!ok) {
            throw new ShopError(400, msg);
        }
    }

    /** Throws a business error (code 500) with msg unless ok. */
    static void check(boolean ok, String msg) {
        if (!ok) {
            throw new ShopError(msg);
        }
    }
}
