/**
 * Simple mutable integer wrapper.
 */
class IntHolder {
    int value;

    IntHolder(int v) {
        value = v;
    }
}
