package roboguice.nullprovider;

/**
 * Outer class of the NullProvider type literals a$1..a$5, which each keep a reference to it.
 */
class a_2
{
}
