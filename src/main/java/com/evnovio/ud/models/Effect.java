/*
 * An immutable effect setting: a state together with a strength that the constructor checks lies
 * in [0, 1]. OFF is a shared idle instance with zero strength.
 */
package com.evnovio.ud.models;

public class Effect
{
    public enum State
    {
        IDLE,
        SELECTED,
        ACTIVE
    }

    public static final Effect OFF = new Effect(State.IDLE, 0);

    public final State state;
    public final float value;

    public Effect(State aState, float aValue)
    {
        // Both bounds are inclusive, so 0 and 1 are accepted, while values such as 1.5 or -0.1
        // throw.
        if ((aValue < 0) || (aValue > 1))
            throw new IllegalArgumentException("Value must be in range [0..1]");

        state = aState;
        value = aValue;
    }

    public boolean isOn()
    {
        // SELECTED counts as on just as ACTIVE does, so only IDLE reports off.
        return state == State.ACTIVE || state == State.SELECTED;
    }

    @Override
    public String toString()
    {
        return "EffectState{" +
                "state=" + state +
                ", value=" + value +
                '}';
    }
}
