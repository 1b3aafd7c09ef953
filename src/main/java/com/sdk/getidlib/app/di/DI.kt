/*
 * Builds the SDK's object graph from one Android context. Storage comes first, network is built on
 * storage, and the service module stands alone. The repository module combines all three and is
 * created as soon as a DI instance exists. Presentation and navigation are built lazily on first
 * access. clean() clears storage only.
 */
package com.sdk.getidlib.app.di

import android.content.Context
import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.app.di.network.NetworkModule
import com.sdk.getidlib.app.di.presentation.PresentationComponent
import com.sdk.getidlib.app.di.presentation.PresentationModule
import com.sdk.getidlib.app.di.repository.RepositoryComponent
import com.sdk.getidlib.app.di.repository.RepositoryModule
import com.sdk.getidlib.app.di.service.ServiceComponent
import com.sdk.getidlib.app.di.service.ServiceModule
import com.sdk.getidlib.app.di.storage.StorageComponent
import com.sdk.getidlib.app.di.storage.StorageModule
import com.sdk.getidlib.app.navigation.CiceroneNavigation

class DI(val context: Context) {
    private val storage: StorageComponent = StorageModule(context)
    /**
     * Needs storage, so it must stay declared below it, because Kotlin initializes properties in
     * declaration order.
     */
    private val network: NetworkComponent = NetworkModule(storage)
    private val service: ServiceComponent = ServiceModule(context)

    val repository: RepositoryComponent = RepositoryModule(storage, network, service)

    /**
     * This block runs once, on first access, so each repository factory is called once here and
     * the module keeps those instances for every presenter it makes.
     */
    val presentation: PresentationComponent by lazy {
        PresentationModule(
            repository.setupRepository(),
            repository.flowRepository(),
            repository.loadingRepository(),
            repository.consentRepository(),
            repository.formRepository(),
            repository.documentTypeRepository(),
            repository.photoRepository(),
            repository.livenessRepository(),
            repository.thankYouRepository(),
        )
    }

    val ciceroneNavigation: CiceroneNavigation by lazy { CiceroneNavigation() }

    fun clean() {
        storage.clean()
    }
}
