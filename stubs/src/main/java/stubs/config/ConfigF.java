package stubs.config;

import com.qq.tars.common.support.Holder;
import com.qq.tars.protocol.annotation.Servant;
import com.qq.tars.protocol.tars.annotation.TarsHolder;
import com.qq.tars.support.config.prx.ConfigInfo;

/** Part of the Tars config server stand-in: the server side of the one ConfigF call ConfigHelper.loadConfig makes. */
@Servant
public interface ConfigF {
    int loadConfigByInfo(ConfigInfo configInfo, @TarsHolder Holder<String> config);
}
