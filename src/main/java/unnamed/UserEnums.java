package unnamed;

/** User attributes of the rewarded-video SDK's profile (UserProfile2); written from its callers. */
public final class UserEnums {
    public enum Gender {
        MALE('m'), FEMALE('f'), UNKNOWN('u');
        public final char value;
        Gender(char value) { this.value = value; }
        public static Gender fromChar(char c) {
            for (Gender g : values()) if (g.value == c) return g;
            return UNKNOWN;
        }
    }

    public enum PayerProfile {
        UNKNOWN("unknown");
        public final String value;
        PayerProfile(String value) { this.value = value; }
        public static PayerProfile fromValue(String v) {
            for (PayerProfile p : values()) if (p.value.equals(v)) return p;
            return UNKNOWN;
        }
    }
}
