// Stand-in for SQLCipher (net.sqlcipher): its native library cannot load on the JVM, so this hands on to
// android.database.sqlite; the password is not used and the database file is NOT encrypted.
package net.sqlcipher;

public class SQLException extends android.database.SQLException {
    public SQLException() {
    }

    public SQLException(String error) {
        super(error);
    }
}
