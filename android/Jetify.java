// Rewrites an AAR's android.support references to androidx (jetifier), for aapt.sh. Usage: Jetify <in.aar> <out.aar>
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.File;
import java.util.Collections;

public class Jetify {
    public static void main(String[] args) {
        // Builds the processor from the jetifier library's bundled default config; every flag and
        // the timestamp policy are fixed here.
        Processor p = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, false, false, true, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        // One mapping, args[0] to args[1]; with fewer than two arguments this line throws after
        // the processor is built.
        p.transform2(Collections.singleton(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
    }
}
