/*
 * Hands out consecutive integers, starting at the constructor's value.
 */
package userInterface;

public class IdGenerator
{
    private int value;

    public IdGenerator(final int value)
    {
        this.value = value;
    }

    public int nextValue()
    {
        return (value++);
    }
    
}
