// Stand-in for the uni-app runtime's destroyable module (host program, not served by any
// registry): the runtime calls destroy when the page goes away.
package io.dcloud.feature.uniapp.common;

public abstract class UniDestroyableModule extends UniModule {
    public abstract void destroy();
}
