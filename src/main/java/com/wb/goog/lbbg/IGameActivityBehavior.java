/*
 * Lifecycle hooks that every behavior implements: start, resume, pause, stop and destroy.
 */
package com.wb.goog.lbbg;

interface IGameActivityBehavior {

    void _start();

    void _resume();

    void _pause();

    void _stop();

    void _destroy();
}
