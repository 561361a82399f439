package Cvt.Box;

/**
 * Kind of the objects a global action (an action on all the objects of a kind) applies to.
 */
public interface GlobalActionType
{
}
