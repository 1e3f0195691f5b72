// Test data: the Xposed framework's bridge class, as a hooked device has it; only its name is looked for.
package de.robv.android.xposed;

public class XposedBridge {
}
