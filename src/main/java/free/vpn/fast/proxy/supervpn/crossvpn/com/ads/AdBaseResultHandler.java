/*
 * Implements AdCallback with an empty onStart and onFailure. onSuccess finds T from the subclass's
 * generic superclass, parses the business data into T with JsonUtil.toBean and passes it to
 * onBusinessResult. Subclasses must bind T to a concrete class at most one level below a
 * parameterized superclass.
 */
package free.vpn.fast.proxy.supervpn.crossvpn.com.ads;

import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.ADComPackage;
import free.vpn.fast.proxy.supervpn.crossvpn.com.bean.result.BaseResult;
import free.vpn.fast.proxy.supervpn.crossvpn.com.util.JsonUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Turns a successful reply into the typed result T that the subclass names. Result code "000000"
 * with business data goes to onBusinessResult; any other code, or no data, goes to onFailure.
 */
public abstract class AdBaseResultHandler<T extends BaseResult> implements AdCallback {

    @Override
    public void onStart() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(ADComPackage pkg) {
        if (pkg.isSuccess() && pkg.getBusinessData() != null) {
            // For an anonymous new AdBaseResultHandler<ResultVpn>() {}, this is
            // AdBaseResultHandler<ResultVpn>.
            Type type = getClass().getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) {
                // A named non-generic subclass is not parameterized, so the lookup goes up one
                // level; a deeper chain fails with a ClassCastException below.
                type = getClass().getSuperclass().getGenericSuperclass();
            }
            // Both handler classes have the single parameter T, so argument 0 is the result class.
            Class<T> clazz = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
            onBusinessResult(JsonUtil.toBean(pkg.getBusinessData(), clazz));
        } else {
            // A success code with null business data also lands here.
            onFailure(pkg.getResultCode(), pkg.getResultMessage());
        }
    }

    /**
     * Ignores failures by default; AdResultHandler overrides this to show a toast.
     */
    @Override
    public void onFailure(String resultCode, String resultMessage) {
    }

    public abstract void onBusinessResult(T result);
}
