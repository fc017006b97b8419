package com.bea.wlxt;

/**
 * The translator engine type; WLXT is its implementation.
 */
public interface XT
{
}
