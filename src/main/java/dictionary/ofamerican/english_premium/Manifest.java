package dictionary.ofamerican.english_premium;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * The full permission name is this app's package followed by ".permission.C2D_MESSAGE".
     */
    public static final String C2D_MESSAGE="dictionary.ofamerican.english_premium.permission.C2D_MESSAGE";
  }
}
