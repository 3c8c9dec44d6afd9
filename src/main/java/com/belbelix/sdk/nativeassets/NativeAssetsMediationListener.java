package com.belbelix.sdk.nativeassets;

import com.belbelix.sdk.mediation.MediationListener;

/** What a native adapter reports to its ad. */
interface NativeAssetsMediationListener extends MediationListener {
}
