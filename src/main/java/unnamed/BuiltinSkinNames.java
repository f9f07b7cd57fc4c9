package unnamed;

/** Theme names of the built-in skins (clockweather_skin_id_<name>); zips named so are not listed as downloads. */
public class BuiltinSkinNames {
    public static final String[] NAMES = {"default", "default_gray", "default_season"};
}
