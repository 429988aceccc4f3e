package app.core;

import java.util.ArrayList;
import java.util.List;

public final class ImageResult {
    public int code;
    public String message = "";
    public List lines = new ArrayList();
}
