/*
 * Exposes the app's custom permission name as a compile-time string constant.
 */
package pelmelia.Patchy.SunamachiHarayama;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "pelmelia.Patchy.SunamachiHarayama.permission.C2D_MESSAGE";
    }
}
