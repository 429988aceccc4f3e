package g5;

/**
 * Maps one item of a d6.c kind 1 pipeline.
 */
public interface ItemFunction {
    Object queryItem(Object value) throws Exception;
}
