/*
 * Base class for main pages, adding nothing to PooledFragment.
 */
package fr.garbelix.ico.icomanager.fragments.main

import fr.garbelix.ico.icomanager.fragments.PooledFragment

open class MainPageFragment : PooledFragment()
