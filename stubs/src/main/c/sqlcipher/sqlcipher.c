/* Stand-in for SQLCipher's native library (libsqlcipher.so), which is built for Android ABIs only.
 * The IM database is opened without encryption, so DatabaseMediator only loads this library and
 * never calls into it; it exports nothing. */
