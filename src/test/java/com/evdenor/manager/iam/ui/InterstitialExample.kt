/*
 * Exposes its record of closes and the fragment itself as public fields, so a test can check which
 * identifiers closed and whether the fragment is still attached.
 */
package com.evdenor.manager.iam.ui

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

// Example host: shows the in-app interstitial with this activity's extras ("url" as a URL, "content" as
// HTML) as its arguments and removes it when it asks to close.
class InterstitialExample : FragmentActivity(), PIOMessageInterstitialFragment.OnFragmentInteractionListener {
    val closed = mutableListOf<String>()
    val fragment = PIOMessageInterstitialFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null extras leave the fragment with no arguments at all.
        fragment.arguments = intent.extras
        fragment.registerOnFragmentInteractionListener(this)
        // commitNow attaches the fragment before onCreate returns, so its view exists once setup
        // ends.
        supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    override fun onFragmentClosed(identifier: String) {
        closed += identifier
        supportFragmentManager.beginTransaction().remove(fragment).commit()
    }
}
