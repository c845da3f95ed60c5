/*
 * Empty class with no fields or methods; Elevator does not extend it.
 */
package com.cynonex.elevator;

public class ElevatorBase {
}
