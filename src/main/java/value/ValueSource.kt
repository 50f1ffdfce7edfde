package value

import yf.c_2

/**
 * A value source that is both a Producer and a c_2 of R.
 */
interface ValueSource<R> : Producer<R>, c_2<R>
