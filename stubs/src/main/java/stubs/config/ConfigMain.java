package stubs.config;

import com.qq.tars.common.support.Holder;
import com.qq.tars.support.config.prx.ConfigInfo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import stubs.registry.TableServer;

/**
 * Stand-in for the Tars config server (tarsconfig): serves tars.tarsconfig.ConfigObj, from which a Tars program
 * (its Tars config naming config=tars.tarsconfig.ConfigObj) downloads a config file into BASEPATH/conf/ when it
 * loads one (ConfigHelper.loadConfig, @RemotePropertySource). The files are the class path resources
 * tarsconfig/FILENAME (stubs/src/main/resources/tarsconfig); an unknown file answers -1. Its endpoint is the
 * registry table's entry for the object.
 */
public class ConfigMain implements ConfigF {

    public static void main(String[] args) throws Exception {
        new TableServer().serve("tars.tarsconfig.ConfigObj", ConfigF.class, new ConfigMain()).start("tars", "tarsconfig");
    }

    @Override
    public int loadConfigByInfo(ConfigInfo configInfo, Holder<String> config) {
        try (InputStream in = ConfigMain.class.getClassLoader().getResourceAsStream("tarsconfig/" + configInfo.getFilename())) {
            if (in == null) {
                return -1;
            }
            config.value = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
