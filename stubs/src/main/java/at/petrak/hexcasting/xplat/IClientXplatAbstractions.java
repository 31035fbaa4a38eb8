/* Stand-in for Hex Casting's IClientXplatAbstractions: the client-side platform service, found through ServiceLoader. */
package at.petrak.hexcasting.xplat;

import java.util.ServiceLoader;

public interface IClientXplatAbstractions {
    /** The single registered implementation; fails when there is none or more than one. */
    static IClientXplatAbstractions find() {
        var providers = ServiceLoader.load(IClientXplatAbstractions.class).stream().toList();
        if (providers.size() != 1) {
            throw new IllegalStateException("Expected one IClientXplatAbstractions, found " + providers.size());
        }
        return providers.get(0).get();
    }
}
