/*
 * Five stages of a service binding, from CREATED to DESTROYED.
 */
package com.pelnefen.sandbox.container.binding;

enum BindingState {
    CREATED, STARTED, BOUND, UNBOUND, DESTROYED
}
