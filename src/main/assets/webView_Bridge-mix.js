// The SDK's JS bridge, put in front of the game's first .js file. The game calls
// bmh.callNative(action, params, callback); the SDK answers with
// bmh.dispatchMessageFromNative(callbackId, argsJson), which calls that callback with the args.
(function (window) {
    var callbacks = {};
    var lastId = 0;

    window.bmh = {
        callNative: function (action, params, callback) {
            var callbackId = 'cb' + (++lastId);
            if (callback) {
                callbacks[callbackId] = callback;
            }
            bmh_core.callNative(callbackId, action, JSON.stringify(params || []));
        },
        dispatchMessageFromNative: function (callbackId, argsJson) {
            var callback = callbacks[callbackId];
            if (callback) {
                delete callbacks[callbackId];
                callback.apply(window, JSON.parse(argsJson));
            }
        }
    };

    // The player's saved data is one JSON object of localStorage entries.
    window.initLocalStorageServerData = function (dataJson) {
        var data = JSON.parse(dataJson);
        for (var key in data) {
            if (data.hasOwnProperty(key)) {
                var value = data[key];
                window.localStorage.setItem(key, typeof value === 'string' ? value : JSON.stringify(value));
            }
        }
    };
})(window);
