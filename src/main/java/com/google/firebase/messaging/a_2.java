// Stand-in type for a dead library copy (e.g_2): the obfuscated token store.
package com.google.firebase.messaging;

public final class a_2 {
}
