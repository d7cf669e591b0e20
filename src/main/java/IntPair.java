/**
 * Holds two ints, first and second, set by the constructor.
 */
class IntPair {

    int first;
    int second;

    IntPair(int valueA, int valueB) {
        this.first = valueA;
        this.second = valueB;
    }
}
