package androidx.activity.result;

public final class b_2 {
    public static StringBuilder c(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }
}
