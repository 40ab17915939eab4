package CalroZa;

/** A stack of integers, realized using an array with an exponential
  * growth strategy suitable for amortized constant time of push/pop.
  */

class IntStack {
    private int values[] = new int[16];
    private int capacity = 16;
    private int size = 0;

    /** Clear (make empty) the stack. */
    public void clear() {
        // Keeps the grown array. Old values stay in it until they are overwritten.
        size = 0;
    }

    /** Push a value onto the stack.
      * @param value The value to push.
      */
    public void push(int value) {
        // The array grows as soon as it fills, so the next push always has a slot. The 16th push
        // doubles capacity to 32.
        values[size++] = value;
        if (size == capacity) {
            // expand

            capacity *= 2;
            int[] newValues = new int[capacity];
            System.arraycopy(values, 0, newValues, 0, size);
            values = newValues;
        }
    }

    /** Pop the top value off the stack. */
    public int pop() {
        return values[--size];
    }

    /** Report the top value of the stack. */
    public int peek() {
        return values[size-1];
    }

    /** Report the current depth of the stack. */
    public int depth() {
        return size;
    }

}
