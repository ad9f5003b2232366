// Stand-in for the Fabric SDK the app was built with: the base of the kits Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
