package app.core;

import androidx.emoji2.text.v_2;

public final class AppRunner {
    public static final v_2 instance = new v_2();
}
