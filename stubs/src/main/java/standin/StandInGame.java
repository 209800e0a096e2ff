// Stand-in game: the host's part that Forge and the game would play, kept short. It starts the mod
// as Forge would (the @Mod class of the mod id in META-INF/mods.toml; the client entry runs through
// DistExecutor, the stand-in game being a client with an integrated server), posts the command
// registration events, then plays players in one world: one action a line from standard input,
// printing what the player sees. An interaction reaches the client side, then the server side.
//
//   java -cp ... standin.StandInGame [--gameDir <dir>]
package standin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

public class StandInGame {
    private static final List<String> shown = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, Integer> KEYS = Map.of("PAGE_UP", 266, "PAGE_DOWN", 267, "BACKSPACE", 259,
            "ENTER", 257, "ESCAPE", 256);

    private final MinecraftServer server = new MinecraftServer();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final ServerLevel serverLevel = new ServerLevel(server, blocks);
    private final Level clientLevel = new Level(blocks, server.m_6846_().m_11314_(), true);
    private final Minecraft minecraft = new Minecraft();
    private final CommandDispatcher<CommandSourceStack> serverCommands = new CommandDispatcher<>();
    private final CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();
    // Each frame as the client sees it and as the server has it, the game syncing the client's copy.
    private final Map<String, ItemFrame> clientFrames = new HashMap<>();
    private final Map<String, ItemFrame> serverFrames = new HashMap<>();

    public static void main(String[] args) throws Exception {
        StandInGame game = start(Path.of(args.length > 1 && args[0].equals("--gameDir") ? args[1] : "."));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            game.act(line);
        }
        System.exit(0);
    }

    /**
     * Loads the mod as Forge would and posts the command registration events.
     */
    public static StandInGame start(Path gameDir) throws Exception {
        URL modsToml = StandInGame.class.getClassLoader().getResource("META-INF/mods.toml");
        String modId = Files.readAllLines(Path.of(modsToml.toURI())).stream()
                .filter(line -> line.trim().startsWith("modId"))
                .map(line -> line.substring(line.indexOf('"') + 1, line.lastIndexOf('"')))
                .findFirst().orElseThrow();
        MinecraftForge.EVENT_BUS.clear();
        ModLoadingContext.get().setActive(modId, gameDir);
        StandInGame game = new StandInGame();
        game.act("player Player op");
        game.modClass(Path.of(modsToml.toURI()).getParent().getParent(), modId).getConstructor().newInstance();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(game.serverCommands));
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(game.clientCommands));
        show("mod " + modId + " loaded; you are Player (operator)");
        return game;
    }

    private Class<?> modClass(Path root, String modId) throws Exception {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                Class<?> candidate = Class.forName(name, false, getClass().getClassLoader());
                Mod mod = candidate.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    return candidate;
                }
            }
        }
        throw new IllegalStateException("No @Mod class for " + modId);
    }

    public static void show(String line) {
        shown.add(line);
        System.out.println(line);
    }

    /** What has been shown so far. */
    public static List<String> shown() {
        synchronized (shown) {
            return new ArrayList<>(shown);
        }
    }

    private ServerPlayer player() {
        return (ServerPlayer) minecraft.f_91074_;
    }

    private Optional<ServerPlayer> findPlayer(String name) {
        return server.m_6846_().m_11314_().stream().filter(p -> p.m_6302_().equals(name)).findFirst();
    }

    private ItemFrame frame(Map<String, ItemFrame> frames, String id) {
        ItemFrame frame = frames.get(id);
        if (frame == null) {
            throw new IllegalArgumentException("no frame " + id);
        }
        return frame;
    }

    private static void sync(ItemFrame from, ItemFrame to) {
        to.m_31805_(from.m_31822_());
        to.m_31770_(from.m_31823_());
    }

    private static BlockPos pos(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    /**
     * An item as name or name{snbt}, e.g. written_book{title:"A",author:"B",pages:['"Hi"']}.
     */
    private static ItemStack item(String spec) throws CommandSyntaxException {
        int brace = spec.indexOf('{');
        ResourceLocation name = new ResourceLocation(brace < 0 ? spec : spec.substring(0, brace));
        if (!ForgeRegistries.ITEMS.containsKey(name)) {
            throw new IllegalArgumentException("no item " + name);
        }
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(name));
        if (brace >= 0) {
            stack.m_41751_(TagParser.m_129359_(spec.substring(brace)));
        }
        return stack;
    }

    /**
     * Runs one action; a failing action is reported and the game goes on.
     */
    public void act(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        String[] words = line.split(" +");
        String rest = line.substring(words[0].length()).trim();
        try {
            if (line.startsWith("/")) {
                chat(line);
                return;
            }
            switch (words[0]) {
                case "player" -> {
                    ServerPlayer added = findPlayer(words[1]).orElseGet(() -> {
                        ServerPlayer created = new ServerPlayer(serverLevel, new BlockPos(0, 65, 0), words[1]);
                        server.m_6846_().m_11314_().add(created);
                        return created;
                    });
                    added.setPermissionLevel(words.length > 2 && words[2].equals("op") ? 4 : 0);
                    minecraft.f_91074_ = added;
                }
                case "pos" -> player().setPos(pos(words, 1));
                case "hold" -> {
                    ItemStack stack = item(words[1].contains("{") ? rest : words[1]);
                    if (words.length > 2 && !words[1].contains("{")) {
                        CompoundTag display = new CompoundTag();
                        display.m_128365_("Name", StringTag.m_129297_("{\"text\":\"" + rest.substring(words[1].length()).trim() + "\"}"));
                        CompoundTag tag = stack.m_41783_() == null ? new CompoundTag() : stack.m_41783_();
                        tag.m_128365_("display", display);
                        stack.m_41751_(tag);
                    }
                    player().m_21008_(InteractionHand.MAIN_HAND, stack);
                }
                case "block" -> {
                    Block block = Blocks.BY_NAME.get(words[4].replace("minecraft:", ""));
                    if (block == null) {
                        throw new IllegalArgumentException("no block " + words[4]);
                    }
                    serverLevel.m_46597_(pos(words, 1), block.m_49966_());
                }
                case "use" -> {
                    BlockHitResult hit = new BlockHitResult(pos(words, 1));
                    // Only the events are posted: in the game an uncancelled RightClickBlock goes
                    // on to the block's and the item's own use, which nothing here runs.
                    MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player(), clientLevel, InteractionHand.MAIN_HAND, hit));
                    MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player(), serverLevel, InteractionHand.MAIN_HAND, hit));
                }
                case "frame" -> {
                    // Hung on the face <facing> of block x y z, so it stands one block out that way.
                    Direction facing = Direction.valueOf(words[5].toUpperCase(Locale.ROOT));
                    ItemFrame frame = new ItemFrame(serverLevel, pos(words, 2).m_121955_(facing.m_122436_()), facing);
                    frame.m_31770_(Integer.parseInt(words[6]));
                    if (words.length > 7) {
                        frame.m_31805_(item(line.split(" +", 8)[7]));
                    }
                    ItemFrame clientFrame = new ItemFrame(clientLevel, frame.m_31748_(), facing);
                    sync(frame, clientFrame);
                    // No EntityJoinLevelEvent is posted for either frame, although Forge posts one
                    // when an entity is added to a level; only breakframe posts the matching leave
                    // event.
                    serverFrames.put(words[1], frame);
                    clientFrames.put(words[1], clientFrame);
                    show("frame " + words[1] + ": " + frame);
                }
                case "useframe" -> {
                    ItemFrame frame = frame(serverFrames, words[1]);
                    MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player(), clientLevel, InteractionHand.MAIN_HAND, frame(clientFrames, words[1])));
                    if (!MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player(), serverLevel, InteractionHand.MAIN_HAND, frame))) {
                        // The game's own use of a frame: put the held item in an empty frame, else turn it.
                        ItemStack held = player().m_21205_();
                        if (frame.m_31822_().m_41619_() && !held.m_41619_()) {
                            ItemStack one = new ItemStack(held.m_41720_());
                            one.m_41751_(held.m_41783_());
                            frame.m_31805_(one);
                            // The held stack shrinks for every player, whereas the game leaves it
                            // whole for a player in creative mode.
                            held.m_41774_(1);
                        } else {
                            frame.m_31770_(frame.m_31823_() + 1);
                        }
                    }
                    sync(frame, frame(clientFrames, words[1]));
                    show("frame " + words[1] + ": " + frame);
                }
                case "breakframe" -> {
                    ItemFrame frame = frame(serverFrames, words[1]);
                    ItemFrame clientFrame = clientFrames.remove(words[1]);
                    serverFrames.remove(words[1]);
                    // Unlike breaking a frame in the game, neither the frame nor its item drops;
                    // the frame only leaves both maps.
                    show("frame " + words[1] + " removed");
                    MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(clientFrame, clientLevel));
                    MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(frame, serverLevel));
                }
                case "kill" -> {
                    ServerPlayer target = findPlayer(words[1]).orElseThrow(() -> new IllegalArgumentException("no player " + words[1]));
                    // The death message is shown before the event and even when a listener cancels
                    // it, whereas in the game a cancelled LivingDeathEvent stops the death and its
                    // message.
                    show(target.m_6302_() + " was slain by " + player().m_6302_());
                    MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(target, new DamageSource(player())));
                }
                case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                case "key" -> {
                    String key = words[1].toUpperCase(Locale.ROOT);
                    int code = KEYS.getOrDefault(key, (int) key.charAt(0));
                    Screen screen = minecraft.f_91080_;
                    if (screen != null) {
                        screen.m_7933_(code, 0, 0);
                        screen.m_7920_(code, 0, 0);
                    } else {
                        KeyMapping.click(code);
                        tick(1);
                    }
                }
                case "click" -> {
                    double x = Double.parseDouble(words[1]);
                    double y = Double.parseDouble(words[2]);
                    screen().m_6375_(x, y, 0);
                    if (minecraft.f_91080_ != null) {
                        minecraft.f_91080_.m_6348_(x, y, 0);
                    }
                }
                case "type" -> line.substring(line.indexOf(' ') + 1).chars().forEach(c -> screen().m_5534_((char) c, 0));
                case "screen" -> {
                    Screen screen = screen();
                    minecraft.f_91062_.drawn.clear();
                    screen.m_6305_(new PoseStack(), 0, 0, 0);
                    show("screen " + screen.getClass().getSimpleName() + ":");
                    minecraft.f_91062_.drawn.forEach(text -> show("  " + text));
                }
                case "browse" -> {
                    HttpResponse<String> response = HttpClient.newHttpClient().send(
                            HttpRequest.newBuilder(URI.create(words[1])).GET().build(), HttpResponse.BodyHandlers.ofString());
                    show("browser: " + response.statusCode() + " " + response.body());
                }
                default -> show("unknown action: " + words[0]);
            }
        } catch (Exception e) {
            show("error: " + e);
        }
    }

    private Screen screen() {
        if (minecraft.f_91080_ == null) {
            throw new IllegalStateException("no screen is open");
        }
        return minecraft.f_91080_;
    }

    /**
     * A chat line: as in the game, it fires ClientChatEvent first; unless that is cancelled, a line
     * the client's commands parse runs on the client and any other goes to the server's commands.
     */
    private void chat(String line) throws CommandSyntaxException {
        if (MinecraftForge.EVENT_BUS.post(new ClientChatEvent(line))) {
            return;
        }
        CommandSourceStack source = new CommandSourceStack(player(), server, player().m_20310_(4) ? 4 : 0);
        CommandContext<CommandSourceStack> clientCommand = clientCommands.parse(line.substring(1), source);
        if (clientCommand != null) {
            clientCommand.run();
        } else {
            try {
                serverCommands.execute(line.substring(1), source);
            } catch (CommandSyntaxException e) {
                show(player().m_6302_() + " sees: " + e.getMessage());
            }
        }
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            // Only these four events are posted each tick; the game also posts ServerTickEvent,
            // PlayerTickEvent and a client-side LevelTickEvent, which no listener receives here.
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            serverLevel.tickTime();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, serverLevel));
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, serverLevel));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
    }
}
